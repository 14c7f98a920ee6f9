package com.lorlezo.lib_model.bean.fushi

/**
 * A row of a user ranking. No caller reads a field of it yet.
 */
class UserRankingBean
