package com.example.basekt.Bean

import com.alibaba.fastjson.JSONObject

/**
 * The home page's top modules, each with Name and Image.
 */
data class HomeJson(
    val lModules: List<JSONObject>
)
