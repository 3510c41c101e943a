/* Stand-in module of StandInServer: placeholder, filled by its issue. */
class UpgradeServer {
    static void register() {
    }
}
