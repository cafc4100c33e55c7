// Stand-in for the app's backend, which can't be had: starts the server replacement on a port (default 8080).
package com.eltevo.hi.server

fun main(args: Array<String>) {
    val server = HiServer(args.firstOrNull()?.toIntOrNull() ?: 8080).start()
    println("Hi server listening at ${server.baseUrl}")
    Thread.currentThread().join()
}
