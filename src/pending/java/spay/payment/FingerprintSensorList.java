package spay.payment;

import java.util.List;

import kotlin.collections.p_2;

import zone.bi.mobile.fingerprint.api.e_2;

public final class FingerprintSensorList {
   public static final FingerprintSensorList INSTANCE = new FingerprintSensorList();
   /**
    * This list is built once when the class loads and is shared by all users. Entries keep the
    * written order, which is not sorted: Y precedes X and y0 comes last. Code that relies on
    * position must follow this order.
    */
   public static final List sensors = p_2.r(
      new e_2[]{
         e_2.f,
         e_2.g,
         e_2.h,
         e_2.l,
         e_2.m,
         e_2.r,
         e_2.s,
         e_2.t,
         e_2.u,
         e_2.E,
         e_2.L,
         e_2.M,
         e_2.N,
         e_2.O,
         e_2.S,
         e_2.T,
         e_2.U,
         e_2.V,
         e_2.Y,
         e_2.X,
         e_2.Z,
         e_2.a0,
         e_2.b0,
         e_2.c0,
         e_2.d0,
         e_2.e0,
         e_2.f0,
         e_2.g0,
         e_2.h0,
         e_2.i0,
         e_2.j0,
         e_2.k0,
         e_2.l0,
         e_2.m0,
         e_2.n0,
         e_2.o0,
         e_2.p0,
         e_2.r0,
         e_2.t0,
         e_2.u0,
         e_2.v0,
         e_2.w0,
         e_2.x0,
         e_2.G0,
         e_2.H0,
         e_2.I0,
         e_2.J0,
         e_2.K0,
         e_2.L0,
         e_2.N0,
         e_2.O0,
         e_2.y0
      }
   );
}
