package com.renlebex.network.util

/**
 * EventBus event posted after a paid order; MainFragment refreshes the user data.
 */
class PaymentSuccessEvent
