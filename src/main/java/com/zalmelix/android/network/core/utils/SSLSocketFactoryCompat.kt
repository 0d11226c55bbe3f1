/*
 * Wraps another SSL socket factory so that each socket it creates is limited to a computed set of
 * non-SSL protocols. The first instance builds that set from a throwaway socket of the platform
 * default factory and stores it in the companion, where all later instances reuse it. Each
 * createSocket overload delegates, then passes any SSLSocket to upgradeTLS before returning it.
 * Cipher suites come straight from the delegate.
 */
package com.zalmelix.android.network.core.utils

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.util.Locale
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class SSLSocketFactoryCompat constructor(private val delegate: SSLSocketFactory) : SSLSocketFactory() {
    companion object {
        private var sProtocols: Array<out String>? = null // Computed once and shared by all instances
    }

    init {
        // Computing the protocols is time-consuming, so the result is cached
        if (sProtocols == null) {
            var sslSocket: SSLSocket? = null
            try {
                // If this fails, sslSocket stays null and the set holds only the two seeded
                // versions.
                sslSocket = SSLSocketFactory.getDefault().createSocket() as SSLSocket
            } catch (exception: Exception) {
            }
            // TLSv1.1 and TLSv1.2 are always included, even when the default socket does not list
            // them.
            val protocolSet = hashSetOf<String>("TLSv1.1", "TLSv1.2")
            if (sslSocket != null) {
                // add every supported protocol that is not an SSL one
                for (sp in sslSocket.supportedProtocols) {
                    val protocol = sp.toUpperCase(Locale.US)
                    // Supported SSLv3, TLSv1 and TLSv1.2 yield TLSv1.1, TLSv1.2 and TLSv1; SSLv3
                    // is dropped.
                    if (!protocol.contains("SSL")) {
                        protocolSet.add(sp)
                    }
                }
                try {
                    sslSocket.close()
                } catch (e: IOException) {
                }
            }
            sProtocols = protocolSet.toTypedArray()
        }
    }

    private fun upgradeTLS(ssl: SSLSocket) {
        try {
            // If the socket rejects any listed protocol, the exception is swallowed and the socket
            // keeps the protocols the delegate enabled.
            ssl.enabledProtocols = sProtocols
        } catch (e: Exception) {
        }

    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    @Throws(IOException::class)
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        val socket =  delegate.createSocket(s, host, port, autoClose)
        // Sockets from the delegate that are not SSLSockets are returned unchanged.
        if (socket is SSLSocket) {
            upgradeTLS(socket)
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket {
        val socket =  delegate.createSocket(host, port)
        if (socket is SSLSocket) {
            upgradeTLS(socket)
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        val socket = delegate.createSocket(host, port, localHost, localPort)
        if (socket is SSLSocket) {
            upgradeTLS(socket)
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        val socket =  delegate.createSocket(host, port)
        if (socket is SSLSocket) {
            upgradeTLS(socket)
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        val socket = delegate.createSocket(address, port, localAddress, localPort)
        if (socket is SSLSocket) {
            upgradeTLS(socket)
        }
        return socket
    }
}
