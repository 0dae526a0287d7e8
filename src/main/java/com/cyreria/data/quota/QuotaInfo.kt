/*
 * Holds one user's daily and monthly quota usage, built from a loosely typed map by fromMap and
 * then read through small helpers for usage percentage, low or exhausted checks and display text.
 * The usage checks report zero usage and never exhausted when isUnlimited is set.
 */
package com.cyreria.data.quota

/**
 * 配额信息数据类
 *
 * 表示当前用户的配额使用情况
 */
data class QuotaInfo(
    val tier: String,                    // 用户订阅等级
    val dailyUsed: Int,                  // 今日已使用量
    val dailyLimit: Int,                 // 每日限制
    val monthlyUsed: Int,                // 本月已使用量
    val monthlyLimit: Int,               // 每月限制
    val dailyRemaining: Int,             // 今日剩余量
    val monthlyRemaining: Int,           // 本月剩余量
    val isUnlimited: Boolean,            // 是否无限制
    val resetDailyAt: String?,           // 每日重置时间
    val resetMonthlyAt: String?          // 每月重置时间
) {
    companion object {
        /**
         * 从 Map 创建 QuotaInfo
         */
        fun fromMap(data: Map<String, Any?>): QuotaInfo {
            // Any Number is accepted, so 12.0 becomes 12. Missing or mistyped keys fall back to a
            // free tier with 50 daily and 1500 monthly, with nothing used.
            return QuotaInfo(
                tier = data["tier"] as? String ?: "free",
                dailyUsed = (data["daily_used"] as? Number)?.toInt() ?: 0,
                dailyLimit = (data["daily_limit"] as? Number)?.toInt() ?: 50,
                monthlyUsed = (data["monthly_used"] as? Number)?.toInt() ?: 0,
                monthlyLimit = (data["monthly_limit"] as? Number)?.toInt() ?: 1500,
                dailyRemaining = (data["daily_remaining"] as? Number)?.toInt() ?: 50,
                monthlyRemaining = (data["monthly_remaining"] as? Number)?.toInt() ?: 1500,
                isUnlimited = data["is_unlimited"] as? Boolean ?: false,
                resetDailyAt = data["reset_daily_at"] as? String,
                resetMonthlyAt = data["reset_monthly_at"] as? String
            )
        }
    }

    /**
     * 获取今日使用百分比 (0-100)
     */
    fun getDailyUsagePercent(): Int {
        // Avoids dividing by a zero or negative limit.
        if (isUnlimited || dailyLimit <= 0) return 0
        // 30 used of 50 gives 60, and an overshoot such as 60 of 50 is clamped to 100.
        return ((dailyUsed.toFloat() / dailyLimit) * 100).toInt().coerceIn(0, 100)
    }

    /**
     * 获取今日使用情况的状态文本
     */
    fun getStatusText(): String {
        return if (isUnlimited) {
            "无限制"
        } else {
            "今日: $dailyUsed/$dailyLimit"
        }
    }

    /**
     * 判断今日限额是否已用完
     */
    fun isDailyQuotaExceeded(): Boolean {
        // Uses the stored remaining count, not dailyLimit minus dailyUsed.
        return !isUnlimited && dailyRemaining <= 0
    }

    /**
     * 判断今日限额是否快用完（剩余不超过20%）
     */
    fun isDailyQuotaLow(): Boolean {
        // With limit 50, a remaining count of 10 or fewer counts as low, so an exhausted quota is
        // also low.
        return !isUnlimited && dailyRemaining <= dailyLimit * 0.2
    }

    /**
     * 获取等级显示名称
     */
    fun getTierDisplayName(): String {
        // Unknown tier strings are shown unchanged.
        return when (tier) {
            "free" -> "免费版"
            "pro" -> "专业版"
            "enterprise" -> "企业版"
            else -> tier
        }
    }
}
