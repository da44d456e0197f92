// Stand-in for the WordPlay REST backend, for local runs and tests; not the real server.
// Thrown by handlers to answer with an HTTP error status and a short JSON message.
package backend;

final class HttpError extends RuntimeException {
    final int status;

    HttpError(int status, String message) {
        super(message);
        this.status = status;
    }
}
