/*
 * Evaluates a condition string by recursive descent, with lowest precedence first: evalExpression
 * calls parseOr, which calls parseAnd, then parseUnary, then parseOperand. All of them share one
 * cursor, pos, and consume or peek advance it past whitespace and tokens. Any parse error raises
 * IllegalArgumentException, which evalExpression turns into false.
 */
@file:JvmName("ExpressionEvaluator")

package com.selnotro.atwork.infrastructure.manager

/**
 * Evaluates a domain setting switch: "true"/"false", number comparisons (==, !=, >, >=, <, <=),
 * "!", "&&", "||" and parentheses, e.g. "7004 >= 7000 && true". Anything else is false.
 */
fun evalExpression(expression: String): Boolean {
    return try {
        val parser = ExpressionParser(expression)
        val value = parser.parseOr()
        parser.expectEnd()
        value
    } catch (e: IllegalArgumentException) {
        false
    }
}

private class ExpressionParser(private val text: String) {

    private var pos = 0

    fun parseOr(): Boolean {
        var value = parseAnd()
        while (consume("||")) {
            // The right side is parsed even when the value is already true, so the cursor still
            // passes over it; neither operator short-circuits.
            val right = parseAnd()
            value = value || right
        }
        return value
    }

    private fun parseAnd(): Boolean {
        var value = parseUnary()
        while (consume("&&")) {
            val right = parseUnary()
            value = value && right
        }
        return value
    }

    private fun parseUnary(): Boolean {
        // Checked before "!" is consumed, so "!= 3" fails instead of reading as a negation.
        if (peek("!=")) throw IllegalArgumentException("unexpected != at $pos")
        if (consume("!")) return !parseUnary()
        if (consume("(")) {
            val value = parseOr()
            if (!consume(")")) throw IllegalArgumentException("missing ) at $pos")
            return value
        }
        val left = parseOperand()
        // Two-character operators come first, so in "7004 >= 7000" ">=" matches before ">" can
        // take only its first character.
        val operator = listOf("==", "!=", ">=", "<=", ">", "<").firstOrNull { consume(it) }
        if (operator == null) {
            // A bare operand must be true or false: "7004" alone throws, so the call returns
            // false.
            return left as? Boolean ?: throw IllegalArgumentException("not a condition: $left")
        }
        val right = parseOperand()
        if (left is Double && right is Double) {
            return when (operator) {
                "==" -> left == right
                "!=" -> left != right
                ">=" -> left >= right
                "<=" -> left <= right
                ">" -> left > right
                else -> left < right
            }
        }
        // With a string or mixed operands, only equality works: "abc == abc" is true and "true ==
        // 1" is false.
        return when (operator) {
            "==" -> left == right
            "!=" -> left != right
            else -> throw IllegalArgumentException("$operator needs numbers")
        }
    }

    private fun parseOperand(): Any {
        skipSpaces()
        val start = pos
        // Including '-' keeps "-5" one token, which becomes -5.0.
        while (pos < text.length && (text[pos].isLetterOrDigit() || text[pos] == '.' || text[pos] == '_' || text[pos] == '-')) {
            pos++
        }
        val token = text.substring(start, pos)
        if (token.isEmpty()) throw IllegalArgumentException("operand expected at $pos")
        return when {
            token.equals("true", true) -> true
            token.equals("false", true) -> false
            else -> token.toDoubleOrNull() ?: token
        }
    }

    fun expectEnd() {
        skipSpaces()
        // Trailing text such as "true)" makes the whole expression false.
        if (pos != text.length) throw IllegalArgumentException("unexpected ${text.substring(pos)}")
    }

    private fun peek(token: String): Boolean {
        skipSpaces()
        return text.startsWith(token, pos)
    }

    private fun consume(token: String): Boolean {
        if (!peek(token)) return false
        pos += token.length
        return true
    }

    private fun skipSpaces() {
        while (pos < text.length && text[pos].isWhitespace()) pos++
    }
}
