package com.talrador.mobilesecurity.ui

import androidx.fragment.app.Fragment
import com.talrador.mobilesecurity.R

/**
 * The dashboard's menu: the brand banner and the app's name.
 */
class ArmoredClientDashboardMenuFragment : Fragment(R.layout.frag_dashboard_menu)
