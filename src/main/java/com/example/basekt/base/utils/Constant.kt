/*
 * Shared constants: a base URL, string keys for Intent extras, Bundle arguments and
 * SharedPreferences entries, and integer request codes. Writers and readers use the same constant
 * so the key names always match. For example, MainActivity writes LOGIN_INDEX into a Bundle and
 * reads USER_KEY through SPUtils.
 */
package com.example.basekt.base.utils

const val URL_BASE                   = "http://api.example/"


const val INDEX                       = "index"
const val TYPE                       = "type"
/**
 * Request code used by BaseActivity.startActivityForResult.
 */
const val ACTIVITY_RESULT_PICTURE     = 1
const val COMMODITY_NAME              = "commodity_name"
const val SHOPPINGCARTDATA            = "shopping_cart_data"
const val COMMODITY_ID                = "commodity_id"
const val USER_ID                     = "UserId"
const val ORDER_ID                    = "order_id"
const val FINISH                      = "finish"
const val URL                         = "url"
const val B_ID                        = "b_id"
const val C_ID                        = "c_id"

const val PayType                     = "PAYTYPE"
const val PayStats                    = "PAYSTATS"


const val LOGIN_INDEX                 = "login_index"


const val SDK_PAY_FLAG                = 1

const val USER_KEY                    = "userkey"
const val ADDRESS_ID                  = "address_id"
const val PHONE                       = "phone"
const val TITLE                       = "title"
