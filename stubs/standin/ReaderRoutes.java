/*
 * Part of the stand-in for the app's own server (see StandInServer): the requests of one area.
 */
package standin;

final class ReaderRoutes {

    private ReaderRoutes() {
    }

    static void register(StandInServer server) {
    }
}
