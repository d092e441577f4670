/*
 * Stand-in for the shop's API server behind URL_BASE, which can't be had here: a small HTTP server
 * on 127.0.0.1 (the JDK's com.sun.net.httpserver) that answers the app's calls from stubs/data.json
 * and from what the calls store. Every answer is {"code", "msg", "data"}; code 1 is success.
 */
package stubs

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID

class StubServer {
    private var data = JSONObject()
    var users = listOf<JSONObject>()
    val settleIns = mutableListOf<Map<String, String>>()
    /** While set, every call fails as a broken server would. */
    var failing = false
    private val keys = mutableMapOf<String, JSONObject>()

    /** Back to the seeded data, with nobody logged in. */
    @Synchronized
    fun reset() {
        data = JSON.parseObject(File("stubs/data.json").readText())
        users = data.getJSONArray("users").map { it as JSONObject }
        settleIns.clear()
        keys.clear()
        failing = false
    }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        reset()
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trimStart('/')
            val body = if (path.startsWith("photo/")) photo(path.removePrefix("photo/"))
            else answer(path, form(exchange.requestURI.rawQuery) + form(String(exchange.requestBody.readBytes()))).toJSONString().toByteArray()
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { out -> body?.let { out.write(it) } }
        }
        server.start()
    }

    private fun form(text: String?) = text.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    @Synchronized
    private fun photo(id: String) = users.find { it["Id"] == id }?.let { Base64.getDecoder().decode(it.getString("Photo")) }

    /** Logs the user of phone in and returns the userkey, as the app's LogIn call does. */
    fun logIn(phone: String, password: String) = answer("LogIn", mapOf("phone" to phone, "password" to password))
        .getJSONObject("data").getString("userkey")

    @Synchronized
    fun answer(path: String, q: Map<String, String>): JSONObject {
        if (failing) return fail("服务器错误")
        val user = keys[q["userkey"]]
        return when (path) {
            "LogIn" -> users.find { it["CellPhone"] == q["phone"] && it["Password"] == q["password"] }?.let {
                val key = UUID.randomUUID().toString()
                keys[key] = it
                ok(mapOf("userkey" to key, "UserId" to it["Id"]))
            } ?: fail("手机号或密码错误")
            "GetHomeTop" -> ok(mapOf("lModules" to data["modules"]))
            "GetHomeProduct" -> ok(data.getJSONArray("products").chunked(10).getOrElse(q["page"]!!.toInt() - 1) { listOf() })
            else -> if (user == null) fail("请先登录") else when (path) {
                "GetUser" -> ok((user.clone() as JSONObject).fluentPut("Photo", url + "photo/" + user["Id"]).fluentRemove("Password").fluentRemove("Cart"))
                "SaveUserInfo" -> {
                    listOf("Nick", "Photo", "Sex", "Code", "Type", "Birthday").forEach { k -> q[k]?.let { user[k] = it } }
                    ok(null)
                }
                "GetShoppingSide" -> ok(user["Cart"])
                "SettleIn" -> {
                    settleIns += q
                    JSONObject(mapOf("code" to 1, "msg" to "提交成功，等待审核"))
                }
                else -> fail("没有这个接口")
            }
        }
    }

    private fun ok(data: Any?) = JSONObject(mapOf("code" to 1, "msg" to "", "data" to data))
    private fun fail(msg: String) = JSONObject(mapOf("code" to 0, "msg" to msg))
}
