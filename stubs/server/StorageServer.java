/* Stand-in module of StandInServer: placeholder, filled by its issue. */
class StorageServer {
    static void register() {
    }
}
