package com.talrador.mobilesecurity

import android.app.Application
import androidx.fragment.app.Fragment

abstract class MobileSecurityBaseApplication : Application() {

    /**
     * The fragment that the dashboard shows.
     */
    abstract fun getDashboardFragment(): Fragment
}
