/*
 * Groups fixed strings in nested objects: the backend base URLs, a subscription SKU that
 * BillingManager queries, an SDK key, and event and user property names. As const vals they are
 * inlined at each use site, so changing one requires recompiling its users.
 */
package talnodex.vpnturbojetapp.utilities

object Constants {

    /**
     * The backend and the country service; here both are the stand-ins of stubs/backend on this machine.
     */
    object BackendConstants {
        /**
         * Ends in a slash, as Retrofit requires of a base URL with a path.
         */
        const val BASE_URL = "http://localhost:8090/"
        /**
         * A second host for the country code lookup, separate from BASE_URL; it also ends in a
         * slash.
         */
        const val GET_COUNTRY_CODE_API_URL = "http://localhost:8091/"
    }

    object oldPackage {
        /**
         * BillingManager's OldPhase query asks for this SKU alone, as a subscription.
         */
        const val SUBS_MONTHLY_OLD_PHASE = "monthly_first_phase_with_trial"
    }

    object eventsSdks {
        /**
         * An SDK key stored beside the event names, not one of them.
         */
        const val FLURRY_API_KEY = "FLURRY_API_KEY_PLACEHOLDER"

        const val BASIC_USER = "basic_user"
        const val PREMIUM_USER = "premium_user"
        const val UPSELL_SCREEN = "upsell_screen"
        const val LT_SCREEN = "lt_screen"

        /**
         * Events come in free and premium pairs, for example CONNECT_ATTEMPT_FREE and
         * CONNECT_ATTEMPT_PREMIUM, so the user tier is carried in the event name itself.
         */
        const val HOME_FREE_LANDED = "home_free_landed"
        const val HOME_PREMIUM_LANDED = "home_premium_landed"
        const val CONNECT_BTN_PREMIUM = "connect_btn_premium"
        const val CONNECT_ATTEMPT_FREE = "connect_attempt_free"
        const val CONNECT_ATTEMPT_PREMIUM = "connect_attempt_premium"
        const val CONNECT_API_FAILURE = "connect_api_failure"
        const val VPN_CONNECTED_FREE = "vpn_connected_free"
        const val VPN_CONNECTED_PREMIUM = "vpn_connected_premium"
        const val VPN_START_TRIAL = "vpn_start_trial"
        const val VPN_SUBSCRIBE = "vpn_subscribe"
        const val SUBS_API_FAILURE = "subs_api_failure"

        const val UPSELL_TABLE_LANDED = "upsell_table_landed"
        const val UPSELL_TABLE_INITIATE_PURCHASE = "upsell_table_initiate_purchase"
        const val UPSELL_TABLE_SUBSCRIBE = "upsell_table_subscribe"
        /**
         * These names mix casing, for example Basic_Clicked beside UPSELL_TABLE_LANDED; references
         * must match that casing exactly, while every value is lower case.
         */
        const val Basic_Clicked = "basic_clicked"
        const val Premium_Clicked = "premium_clicked"
        const val Close_Clicked = "close_clicked"
        const val LT_LANDED = "lt_landed"
        const val LT_Basic_Button = "lt_basic_button"
        const val LT_Premium_Button = "lt_premium_button"
        const val LT_Close_Button = "lt_close_button"
        const val LT_INITIATE_PURCHASE = "lt_initiate_purchase"
        const val LT_SUBSCRIBE = "lt_subscribe"

        const val REWARDED_AD_OPENED = "rewarded_ad_opened"
        const val REWARDED_AD_CLOSED = "rewarded_ad_closed"
        const val REWARDED_AD_FAILED_TO_SHOW = "rewarded_ad_failed_to_show"
        const val USER_EARNED_REWARD = "user_earned_reward"

        /**
         * Keys come first, then values; the PROPERTIES_VALUE_ entries hold the plain words
         * premium, free, connected and disconnected.
         */
        const val PROPERTIES_USER_ID = "user_id"
        const val PROPERTIES_USER_TYPE = "user_type"
        const val PROPERTIES_USER_CONNECTION_STATUS = "connection_status"
        const val PROPERTIES_VALUE_PREMIUM = "premium"
        const val PROPERTIES_VALUE_FREE = "free"
        const val PROPERTIES_VALUE_CONNECTED = "connected"
        const val PROPERTIES_VALUE_DISCONNECTED = "disconnected"
    }

    /**
     * Each paid plan has landed, button, initiate purchase and subscribe events, for example
     * NF_6MONTHS_LANDED through NF_6MONTHS_SUBSCRIBE; basic has only landed and button.
     */
    object nfFlow {
        const val NF_BACK_BUTTON = "nf_back_button"
        const val NF_BASIC_LANDED = "nf_basic_landed"
        const val NF_BASIC_BUTTON = "nf_basic_button"
        const val NF_1MONTH_LANDED = "nf_1month_landed"
        const val NF_1MONTH_BUTTON = "nf_1month_button"
        const val NF_1MONTH_INITIATE_PURCHASE = "nf_1month_initiate_purchase"
        const val NF_1MONTH_SUBSCRIBE = "nf_1month_subscribe"
        const val NF_6MONTHS_LANDED = "nf_6months_landed"
        const val NF_6MONTHS_BUTTON = "nf_6months_button"
        const val NF_6MONTHS_INITIATE_PURCHASE = "nf_6months_initiate_purchase"
        const val NF_6MONTHS_SUBSCRIBE = "nf_6months_subscribe"
        const val NF_1YEAR_LANDED = "nf_1year_landed"
        const val NF_1YEAR_BUTTON = "nf_1year_button"
        const val NF_1YEAR_INITIATE_PURCHASE = "nf_1year_initiate_purchase"
        const val NF_1YEAR_SUBSCRIBE = "nf_1year_subscribe"
        const val WATCH_AD_FASTER = "watch_ad_faster"
        const val WATCH_AD_CONTINUE = "watch_ad_continue"
        const val GIFT_LANDED = "gift_landed"
        const val GIFT_BUTTON = "gift_button"
    }
}
