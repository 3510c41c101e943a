/* Stand-in module of StandInServer: placeholder, filled by its issue. */
class MessageServer {
    static void register() {
    }
}
