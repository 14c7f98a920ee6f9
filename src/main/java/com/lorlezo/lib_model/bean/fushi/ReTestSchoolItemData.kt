package com.lorlezo.lib_model.bean.fushi

/**
 * A re-test school the user bought. No caller reads a field of it yet.
 */
class ReTestSchoolItemData
