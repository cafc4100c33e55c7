/*
 * Keeps one lazily created instance of each of five tab fragments in a single shared holder and
 * returns them by tab index.
 */
package com.eltevo.hi.home.fragment

import androidx.fragment.app.Fragment

class FragmentUtil private constructor() {

    val homeFragment by lazy { HomeFragment() }
    val blindFragment by lazy { BlindFragment() }
    val dynamicFragment by lazy { DynamicFragment() }
    val messageFragment by lazy { MessageFragment() }
    val mineFragment by lazy { MineFragment() }

    /**
     * Positions 0 to 4 map to the tabs in order, and any other index, negative ones included,
     * falls back to the home fragment.
     */
    fun getFragment(position: Int) : Fragment{
        return when(position){
            0-> homeFragment
            1-> blindFragment
            2-> dynamicFragment
            3-> messageFragment
            4-> mineFragment
            else-> homeFragment
        }
    }

    companion object{
        val fragmentUtil by lazy { FragmentUtil() }
    }
}
