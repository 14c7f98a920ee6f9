package com.lorlezo.lib_model.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.LogUtils
import com.lorlezo.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.lorlezo.lib_model.widget.SlidingAdapter

class ViewPager2FragmentAdapter(fragmentManager: FragmentManager,
                                lifecycle: Lifecycle
) : SlidingAdapter(fragmentManager, lifecycle) {

    var fragments = ArrayList<Fragment>()
    /**
     * Ids of pages handed out by createFragment. containsItem counts an id as present once its page
     * has been created and while its fragment is still in the list.
     */
    private val createdIds = HashSet<Long>()

    fun setData(fragmentList: List<Fragment>) {
        LogUtils.d("huanghai", this, "ViewPager2FragmentAdapter.setData","fragmentList", fragmentList.size)
        // The list is emptied and reported before the new fragments are added, and then the full
        // list is reported again.
        fragments.clear()
        notifyDataSetChanged()
        fragmentList.forEach {
            fragments.add(it)
        }
        notifyDataSetChanged()
    }

    /**
     * The id is the fragment's hashCode widened to Long, so it follows the instance rather than
     * the position. Moving a fragment keeps its id.
     */
    override fun getItemId(position: Int): Long {
        val hash = fragments[position].hashCode()
        return hash.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return createdIds.contains(itemId) && fragments.any { it.hashCode().toLong() == itemId }
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return "111"
    }

    override fun createFragment(position: Int): Fragment {
        val itemId = getItemId(position)
        this.createdIds.add(itemId)
        return fragments[position]
    }

    /**
     * Positions at or past the end are ignored. Only a visible LazyBaseFragmentForVp2 has its
     * first-visible work run again.
     */
    fun refreshFragment(position: Int) {
        if(fragments.size > position){
            val fragment = fragments[position]
            if(fragment is LazyBaseFragmentForVp2<*, *, *>){
                if(fragment.isUserVisible()){
                    fragment.onFragmentFirstVisible()
                }
            }
        }
    }
    fun resetAllFragmentRefreshState(){
        if(fragments.size>0){
            fragments.forEach {
                if(it is LazyBaseFragmentForVp2<*, *, *>){
                    it.resetFirstVisible()
                }
            }
        }
    }
    fun resetAllPauseFragmentRefreshState(){
        if(fragments.size>0){
            fragments.forEach {
                if(it is LazyBaseFragmentForVp2<*, *, *>){
                    it.resetPauseFirstVisible()
                }
            }
        }
    }

    /**
     * Moves the page at [from] to [to], as the tab editor reorders the tabs; a [to] of -1 keeps
     * the order. Page ids follow the fragments, so every page keeps its state.
     */
    fun reUpdateFragments(from: Int, to: Int) {
        if (to != -1 && from in fragments.indices && to in fragments.indices) {
            fragments.add(to, fragments.removeAt(from))
        }
        notifyDataSetChanged()
    }

    fun getFragment(position: Int): Fragment?{
        return if(fragments.size > position){
            fragments[position]
        } else {
            null
        }
    }

}
