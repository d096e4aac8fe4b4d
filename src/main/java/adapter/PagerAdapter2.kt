package adapter

import androidx.recyclerview.widget.RecyclerView

/** The pages of a ViewPager2-based pager. */
abstract class PagerAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>()
