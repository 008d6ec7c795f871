/*
 * Maps each message character to a small value and collects the values in a chunk. The chunk goes
 * to p_2.q each time its length reaches a multiple of three. The loop ends early with status 0
 * when r_2.g0 does not return 3, and j then handles the remaining chunk.
 */
package app.encoding

import kotlin.jvm.internal.r_2
import kotlin.reflect.p_2

class CharCodeEncoder : p_2() {

    override fun i(): Int = 3

    override fun b(context: EncoderContext) {
        val chunk = StringBuilder()
        while (context.hasMore()) {
            val c = context.nextChar()
            context.pos++
            e(chunk, c)
            if (chunk.length % 3 != 0) {
                continue
            }
            p_2.q(context, chunk)
            if (r_2.g0(context.message, context.pos, 3) != 3) {
                context.status = 0
                break
            }
        }
        j(context, chunk)
    }


    /**
     * Appends the value of one character and returns 1.
     */
    override fun e(sb: StringBuilder, c: Char): Int {
        when {
            c == '>' -> sb.append('\u0002')
            c == '*' -> sb.append('\u0001')
            c == ' ' -> sb.append('\u0003')
            c == '\r' -> sb.append('\u0000')
            // Digits map to 4 through 13; for example '7' (code 55) gives 4 + 55 - 48 = 11.
            c in '0'..'9' -> sb.append('\u0004' + c.code - 48)
            // Letters follow the digits at 14 through 39; 'C' (code 67) gives 14 + 2 = 16.
            c in 'A'..'Z' -> sb.append('\u000e' + c.code - 65)
            else -> {
                r_2.Q(c)
                throw NullPointerException()
            }
        }
        return 1
    }


    override fun j(context: EncoderContext, chunk: StringBuilder) {
        with(context) {
            skip(remaining())
            val y = remaining()
            val z = table.capacity - y
            pos -= chunk.length
            val l = message.length - endOffset
            val l1 = l - pos

            if (l1 > 1 || z > 1 || l1 != z)
                write('\u00fe')

            if (status < 0)
                status = 0
        }
    }
}
