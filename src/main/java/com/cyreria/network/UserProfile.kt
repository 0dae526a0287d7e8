/*
 * Holds a user's id, email, optional nickname and subscription tier.
 */
package com.cyreria.network

data class UserProfile(
    val id: String,
    val email: String,
    val nickname: String?,
    val subscription_tier: String
)
