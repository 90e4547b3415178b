/*
 * Stand-in for the app's backend server (part of stubs/server): registers the named functions of
 * each domain's handler class with the route table.
 */
package stub;

final class Handlers {
    private Handlers() {
    }

    static void register(Routes r) {
        Account.register(r);
        Archive.register(r);
        Attendance.register(r);
        Rotation.register(r);
        Training.register(r);
        Theory.register(r);
        Osce.register(r);
        SkillYear.register(r);
        Statistics.register(r);
        Skill.register(r);
        Teaching.register(r);
        Uploads.register(r);
        Cpd.register(r);
        Teachers.register(r);
        Votes.register(r);
        Messages.register(r);
        Live.register(r);
    }
}
