package com.lorlezo.lib_model.bean.fushi

/**
 * How many people are in a ranking. No caller reads a field of it yet.
 */
class PeopleIsRankingInfoBean
