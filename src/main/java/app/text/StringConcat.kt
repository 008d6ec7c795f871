package app.text

/** Joins texts, a null one as empty. */
object StringConcat {
    fun concat(vararg parts: String?): String = parts.joinToString("") { it ?: "" }
}
