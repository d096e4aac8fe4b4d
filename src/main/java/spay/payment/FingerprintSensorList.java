/*
 * Holds an ordered set of ParameterKey constants from the imported fingerprint API in one static
 * list. Code reads that list through the class itself, not through the INSTANCE object, which has
 * no members.
 */
package spay.payment;

import java.util.List;

import kotlin.collections.CollectionsKt;

import zone.bi.mobile.fingerprint.api.ParameterKey;

public final class FingerprintSensorList {
   public static final FingerprintSensorList INSTANCE = new FingerprintSensorList();
   /**
    * Built with mutableListOf, so code holding this static list can add or remove keys at runtime,
    * and every reader of the field sees the change. The list starts with 52 entries in the order
    * written here, which is not alphabetical: Y comes before X, and y0 comes last. A key added
    * twice would be kept twice, because a list does not remove duplicates.
    */
   public static final List<ParameterKey> sensors = CollectionsKt.mutableListOf(
      new ParameterKey[]{
         ParameterKey.f,
         ParameterKey.g,
         ParameterKey.h,
         ParameterKey.l,
         ParameterKey.m,
         ParameterKey.r,
         ParameterKey.s,
         ParameterKey.t,
         ParameterKey.u,
         ParameterKey.E,
         ParameterKey.L,
         ParameterKey.M,
         ParameterKey.N,
         ParameterKey.O,
         ParameterKey.S,
         ParameterKey.T,
         ParameterKey.U,
         ParameterKey.V,
         ParameterKey.Y,
         ParameterKey.X,
         ParameterKey.Z,
         ParameterKey.a0,
         ParameterKey.b0,
         ParameterKey.c0,
         ParameterKey.d0,
         ParameterKey.e0,
         ParameterKey.f0,
         ParameterKey.g0,
         ParameterKey.h0,
         ParameterKey.i0,
         ParameterKey.j0,
         ParameterKey.k0,
         ParameterKey.l0,
         ParameterKey.m0,
         ParameterKey.n0,
         ParameterKey.o0,
         ParameterKey.p0,
         ParameterKey.r0,
         ParameterKey.t0,
         ParameterKey.u0,
         ParameterKey.v0,
         ParameterKey.w0,
         ParameterKey.x0,
         ParameterKey.G0,
         ParameterKey.H0,
         ParameterKey.I0,
         ParameterKey.J0,
         ParameterKey.K0,
         ParameterKey.L0,
         ParameterKey.N0,
         ParameterKey.O0,
         ParameterKey.y0
      }
   );
}
