/*
 * Part of the stand-in for the app's own server (see StandInServer): the requests of one area.
 */
package standin;

final class BookRoutes {

    private BookRoutes() {
    }

    static void register(StandInServer server) {
    }
}
