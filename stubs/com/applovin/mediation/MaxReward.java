package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's reward for a watched rewarded ad.
 */
public class MaxReward {
}
