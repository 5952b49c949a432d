// Stand-in for the training API that domain/ApiService.kt calls: the five endpoints that the
// participant and attendance screens use, in memory, seeded from stubs/users.json. Start it with
// the README's command (127.0.0.1:8080), or in-process with TrainingApiStub.start().
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

object TrainingApiStub {
    const val PAGE_SIZE = 5

    class Training(val data: JsonObject, val attendees: MutableList<JsonObject>) {
        /** training_date -> attendee id -> present */
        val attendance = mutableMapOf<String, MutableMap<Int, Boolean>>()
        /** fpo_id of each FPO that an other participant was added for */
        val fposWithOtherParticipant = mutableSetOf<Int>()
    }

    val users = mutableListOf<JsonObject>()
    val trainings = mutableMapOf<Int, Training>()
    private var nextAttendeeId = 1
    private var server: HttpServer? = null

    /** Loads the users anew and forgets every training. */
    @Synchronized
    fun reset() {
        users.clear()
        JsonParser.parseString(File("stubs/users.json").readText()).asJsonArray.forEach { users.add(it.asJsonObject) }
        trainings.clear()
        nextAttendeeId = 1
    }

    fun start(port: Int = 8080) {
        if (server != null) return
        reset()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange -> answer(exchange) }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange) {
        val request = runCatching { JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject }
            .getOrDefault(JsonObject())
        val response = synchronized(this) {
            when (exchange.requestURI.path.removePrefix("/")) {
                "v6/buildup/get-officer-list" -> officerList(request)
                "v6/buildup/create-ndksp-training" -> createTraining(request)
                "v6/buildup/get-participant-list" -> participantList(request)
                "v6/buildup/mark-attendance" -> markAttendance(request)
                "v6/buildup/update_ndksp_training_participants" -> addParticipants(request)
                else -> null
            }
        }
        val bytes = (response ?: message(404, "No such endpoint")).toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (response == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun officerList(request: JsonObject): JsonObject {
        val grampanchayats = request.getAsJsonArray("grampanchayat")?.map { it.asString } ?: emptyList()
        return JsonObject().apply {
            add("data", page(users.filter { it["grampanchayat"].asString in grampanchayats }, request))
        }
    }

    fun createTraining(request: JsonObject): JsonObject {
        val ids = request.getAsJsonArray("attendee_ids")?.map { it.asString } ?: emptyList()
        val picked = ids.mapNotNull { id -> users.firstOrNull { it["username"].asString == id } }
        if (picked.isEmpty()) return message(400, "No known attendee among attendee_ids")
        val training = Training(request.getAsJsonObject("trainingData") ?: JsonObject(), mutableListOf())
        picked.forEach { user ->
            training.attendees.add(JsonObject().apply {
                addProperty("id", nextAttendeeId++)
                addProperty("username", user["username"].asString)
                addProperty("name", user["first_name"].asString)
                if (user.has("fpo_id")) {
                    add("fpo_id", user["fpo_id"])
                    add("fpo_name", user["fpo_name"])
                    addProperty("is_fpo", 1)
                }
            })
        }
        addOtherParticipants(training, request.getAsJsonArray("other_participants"))
        val trainingId = (trainings.keys.maxOrNull() ?: 0) + 1
        trainings[trainingId] = training
        return message(200, "Training $trainingId created with ${training.attendees.size} participants")
    }

    private fun participantList(request: JsonObject): JsonObject {
        val training = trainings[request["training_id"]?.asInt]
        val present = training?.attendance?.get(request["training_date"]?.asString) ?: emptyMap()
        val attendees = training?.attendees?.map { attendee ->
            attendee.deepCopy().apply {
                addProperty("present", present[attendee["id"].asInt] ?: false)
                if (has("fpo_id")) {
                    addProperty("other_participant_fpo", get("fpo_id").asInt in training.fposWithOtherParticipant)
                }
            }
        } ?: emptyList()
        return JsonObject().apply { add("data", JsonObject().apply { add("attendee_list", page(attendees, request)) }) }
    }

    private fun markAttendance(request: JsonObject): JsonObject {
        val training = trainings[request["training_id"]?.asString?.toIntOrNull()]
            ?: return message(404, "Training not found")
        val date = request["training_date"]?.asString ?: ""
        val present = training.attendance.getOrPut(date) { mutableMapOf() }
        request.getAsJsonArray("attendance")?.forEach {
            present[it.asJsonObject["id"].asInt] = it.asJsonObject["present"].asBoolean
        }
        return message(200, "Attendance marked for $date: ${present.values.count { it }} present")
    }

    private fun addParticipants(request: JsonObject): JsonObject {
        val training = trainings[request["event_id"]?.asInt] ?: return message(404, "Training not found")
        val added = addOtherParticipants(training, request.getAsJsonArray("other_participants"))
        return message(200, "$added participants added")
    }

    /** fpo_id names the FPO by its username (participant screen) or by its number (attendance screen). */
    private fun addOtherParticipants(training: Training, participants: JsonArray?): Int {
        participants?.forEach { element ->
            val participant = element.asJsonObject
            val fpoId = participant["fpo_id"]?.asString
            users.firstOrNull { it.has("fpo_id") && (it["username"].asString == fpoId || it["fpo_id"].asString == fpoId) }
                ?.let { training.fposWithOtherParticipant.add(it["fpo_id"].asInt) }
            training.attendees.add(JsonObject().apply {
                addProperty("id", nextAttendeeId++)
                listOf("name", "gender", "mobile", "email", "role").forEach { add(it, participant[it]) }
            })
        }
        return participants?.size() ?: 0
    }

    private fun page(rows: List<JsonObject>, request: JsonObject): JsonArray {
        val from = ((request["page"]?.asInt ?: 1) - 1) * PAGE_SIZE
        return JsonArray().apply { rows.drop(from).take(PAGE_SIZE).forEach { add(it) } }
    }

    private fun message(status: Int, text: String) =
        JsonObject().apply { addProperty("status", status); addProperty("response", text) }
}

fun main() {
    TrainingApiStub.start()
    println("Training API stand-in on http://127.0.0.1:8080/")
}
