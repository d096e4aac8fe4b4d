/*
 * Empty abstract subclass of h_2.f_2 from the RecyclerView package.
 */
package spay.payment;

import androidx.recyclerview.widget.h_2;

abstract public class BaseItemDecoration extends h_2.f_2 {
}
