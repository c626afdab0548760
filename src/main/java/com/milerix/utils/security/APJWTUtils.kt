package com.milerix.utils.security

import io.jsonwebtoken.JwtBuilder
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.security.Keys

class APJWTUtils constructor(private val crypt: AESCrypt) {

    /***
     * Encode JWT
     *
     * @param subject - token content
     * @return HS256 token encrypted with the crypt, or an empty string if encryption fails
     */
    fun encodeJWT(subject: String): String {
        val header = mapOf("alg" to "HS256", "typ" to "JWT")
        val builder: JwtBuilder = Jwts.builder().content(subject).header().empty().add(header).and()
        val compact = builder.signWith(
            Keys.hmacShaKeyFor(
                crypt.password.toByteArray(Charsets.UTF_8)
            ),
            Jwts.SIG.HS256
        ).compact()
        var token = ""
        try {
            token = crypt.encrypt(compact)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return token
    }
}
