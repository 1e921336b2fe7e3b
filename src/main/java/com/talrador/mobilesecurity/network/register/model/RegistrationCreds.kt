package com.talrador.mobilesecurity.network.register.model

/**
 * What the user registers with. deviceId is set only when an existing device is replaced.
 */
data class RegistrationCreds(
    val emailId: String,
    val deviceName: String,
    val memberIdOrCode: String,
    val deviceId: String? = null
)
