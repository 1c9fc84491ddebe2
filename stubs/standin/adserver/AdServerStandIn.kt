// Stand-in for the ad server (see README): a plain HTTP server on loopback that answers the core
// script's init, ad and core-upgrade requests from what the run gives it.
package standin.adserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class AdServerStandIn {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Where the SDK reaches this server: set DraraTixProperties.baseUrl to it. */
    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    /** The placements init answers, as [{"name": …, "type": "rewarded"|"interstitial"|"banner"}]. */
    var placements = JSONArray()

    /** When set, init answers this status and no placements. */
    var initStatus: Int? = null

    /** Cores whose init is answered 406, by the core_version they send. */
    val notAcceptableCoreVersions = mutableSetOf<Int>()

    /** An upgrade offered to older cores: its version and the script served for it. */
    var update: Pair<Int, String>? = null

    /** When set, the upgrade script is answered with this status instead. */
    var updateStatus: Int? = null

    /** The Open Measurement partner init answers ({url, partner, api_version}), if any. */
    var om: JSONObject? = null

    /** The sharing endpoint and the log setting init answers, if any. */
    var sharingEndpoint: String? = null
    var enableAllLogs: Boolean? = null

    /** Ads by placement name, as the core script receives them. */
    val ads = mutableMapOf<String, JSONObject>()

    /** Every request body received, by path. */
    val requests = CopyOnWriteArrayList<Pair<String, String>>()

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** The bodies of the requests received at path, as JSON. */
    fun received(path: String) = requests.filter { it.first == path }.map { JSONObject(it.second) }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.bufferedReader().readText()
        requests.add(path to body)
        when {
            path == "/v1/init" -> init(exchange, JSONObject(body))
            path == "/v1/ad" -> {
                val ad = ads[JSONObject(body).getString("placement_name")]
                send(exchange, 200, JSONObject().put("ad", ad ?: JSONObject.NULL).toString())
            }
            path.startsWith("/core/") -> {
                val script = update?.second
                when {
                    updateStatus != null -> send(exchange, updateStatus!!, "")
                    script == null -> send(exchange, 404, "")
                    else -> send(exchange, 200, script)
                }
            }
            else -> send(exchange, 200, "{}")
        }
    }

    private fun init(exchange: HttpExchange, request: JSONObject) {
        val coreVersion = request.optInt("core_version")
        initStatus?.let { return send(exchange, it, "{\"error\":\"init refused\"}") }
        if (coreVersion in notAcceptableCoreVersions) return send(exchange, 406, "{}")
        val answer = JSONObject()
            .put("session_id", UUID.randomUUID().toString())
            .put("placements", placements)
            .put("om", om ?: JSONObject.NULL)
            .putOpt("sharing_endpoint", sharingEndpoint)
            .putOpt("enable_all_logs", enableAllLogs)
        update?.let { (version, _) ->
            if (coreVersion < version) {
                answer.put("update", JSONObject().put("url", "$baseUrl/core/sdk_core_$version.js").put("version", version))
            }
        }
        send(exchange, 200, answer.toString())
    }

    private fun send(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }
}
