package com.calrivo.smartarz.auth

import com.calrivo.smartarz.api.ApiService

/**
 * What TokenAuthenticator needs from the host to fetch a new bearer token and hand it back.
 */
interface AuthHost {
    fun tokenRequestBody(): HashMap<String, Any>

    fun basicCredentials(): String

    fun onTokenRefreshed(token: String)

    fun apiService(): ApiService
}
