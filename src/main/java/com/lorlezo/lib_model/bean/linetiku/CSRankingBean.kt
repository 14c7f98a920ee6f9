package com.lorlezo.lib_model.bean.linetiku

/**
 * The user's ranking. No caller reads a field of it yet.
 */
class CSRankingBean
