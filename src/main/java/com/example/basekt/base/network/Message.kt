package com.example.basekt.base.network

import com.alibaba.fastjson.JSONObject

/**
 * An event that a view model posts to its screen: code picks the handling, obj carries the data.
 */
class Message(
    val code: Int = 0,
    val msg: String? = null,
    val obj: JSONObject = JSONObject(),
    val arg1: Int = 0
)
