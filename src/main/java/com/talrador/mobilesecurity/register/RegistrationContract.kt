package com.talrador.mobilesecurity.register

interface RegistrationContract {

    interface View {
        fun onRegistrationSuccess()
        fun onRegistrationValidationFailed(reasonCode: Int)
        fun onRegistrationFailed(errorCode: Int)
        fun onRegistrationFailed(errorCode: Int, data: String)
    }
}
