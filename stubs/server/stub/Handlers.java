/*
 * Stand-in for the app's backend server (part of stubs/server): registers the named functions of
 * each domain's handler class with the route table.
 */
package stub;

final class Handlers {
    private Handlers() {
    }

    static void register(Routes r) {
    }
}
