package com.lorlezo.module_tiku_online.contract.random

/**
 * Declares no members, so implementing it imposes no obligations.
 */
interface RandomContract {
}
