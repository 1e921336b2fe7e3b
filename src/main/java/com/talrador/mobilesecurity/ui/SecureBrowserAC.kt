package com.talrador.mobilesecurity.ui

import com.talrador.mobilesecurity.core.MSAppCompatActivity

/**
 * The secure browser screen, named by AppConfig.secureBrowserClass.
 */
class SecureBrowserAC : MSAppCompatActivity()
