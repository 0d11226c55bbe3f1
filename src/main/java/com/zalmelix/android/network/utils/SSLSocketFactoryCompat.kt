/*
 * Wraps an SSL socket factory so that every SSL socket it creates has its enabled protocols set to
 * a shared list. That list is computed on the first construction from TLSv1.1, TLSv1.2 and each
 * protocol the platform's default socket supports whose name lacks SSL, and every later instance
 * reuses it. Socket creation always goes through the delegate, and cipher suite queries pass
 * straight to it.
 */
package com.zalmelix.android.network.utils

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.util.HashSet
import java.util.Locale

import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class SSLSocketFactoryCompat(delegate: SSLSocketFactory) : SSLSocketFactory() {
    private val delegate: SSLSocketFactory

    // enables TLSv1.1/TLSv1.2 and every supported non-SSL protocol on the socket
    private fun upgradeTLS(ssl: SSLSocket) {
        // If the socket rejects the list, the exception is swallowed and the socket keeps its own
        // enabled protocols.
        try {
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
        val socket = delegate.createSocket(s, host, port, autoClose)
        // Only SSLSocket results get the protocol list; any other socket from the delegate is
        // returned as is.
        if (socket is SSLSocket) {
            upgradeTLS(socket)
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket {
        val socket = delegate.createSocket(host, port)
        if (socket is SSLSocket) {
            upgradeTLS(socket)
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(
        host: String, port: Int,
        localHost: InetAddress, localPort: Int
    ): Socket {
        val socket = delegate.createSocket(host, port, localHost, localPort)
        if (socket is SSLSocket) {
            upgradeTLS(socket)
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        val socket = delegate.createSocket(host, port)
        if (socket is SSLSocket) {
            upgradeTLS(socket)
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(
        address: InetAddress, port: Int,
        localAddress: InetAddress, localPort: Int
    ): Socket {
        val socket = delegate.createSocket(address, port, localAddress, localPort)
        if (socket is SSLSocket) {
            upgradeTLS(socket)
        }
        return socket
    }

    companion object {
        /**
         * Shared by all instances; it stays null until the first instance's init fills it.
         */
        private var sProtocols: Array<String>? = null
    }

    init {
        this.delegate = delegate
        if (sProtocols == null) {
            var socket: SSLSocket? = null
            try {
                // An unconnected socket from the platform default factory serves only to read the
                // supported protocols; if it cannot be created, the list holds just the two TLS
                // versions.
                socket = SSLSocketFactory.getDefault().createSocket() as SSLSocket
            } catch (ignore: Exception) {
                //ignore
            }
            // A set keeps a protocol from appearing twice when the platform also reports TLSv1.1
            // or TLSv1.2.
            val protocols = HashSet<String>(listOf("TLSv1.1", "TLSv1.2"))

            socket?.let {
                for (protocol in it.supportedProtocols) {
                    // Uppercasing with Locale.US makes the check case-insensitive without locale
                    // quirks; for example SSLv3 is skipped, while TLSv1 and TLSv1.3 are added.
                    if (!protocol.uppercase(Locale.US).contains("SSL")) {
                        protocols.add(protocol)
                    }
                }
                // The probe socket is closed and any close error is ignored, since only its
                // protocol list was needed.
                try { it.close() } catch (ignore: IOException) { }
            }
            // The array follows HashSet iteration order, not the order in which protocols were
            // added.
            sProtocols = protocols.toTypedArray()
        }
    }
}
