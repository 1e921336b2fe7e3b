/*
 * Gives the shared base application its dashboard screen, a new dashboard menu fragment on each
 * call.
 */
package com.talrador.mobilesecurity

import androidx.fragment.app.Fragment

import com.talrador.mobilesecurity.ui.ArmoredClientDashboardMenuFragment

class MobileSecurityApplication: MobileSecurityBaseApplication(){

    override fun getDashboardFragment(): Fragment {
        return ArmoredClientDashboardMenuFragment()
    }
}
