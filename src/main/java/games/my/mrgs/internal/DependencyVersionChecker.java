/*
 * Checks that optional companion libraries found on the classpath report the same
 * FRAMEWORK_VERSION as the given framework version. It looks each class up by reflection and
 * returns false on the first mismatch or any reflection error.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSLog;

public abstract class DependencyVersionChecker {

    public static final String[] DEPENDENCY_CLASSES = {
            "games.mrgsdependencies.MRGSDependenciesVersion",
            "games.gamecenter.MRGSGameCenterVersion"
    };

    public static boolean checkDependencyVersions(final String frameworkVersion) {
        for (String dependency : DEPENDENCY_CLASSES) {
            if (Reflection.classExists(dependency)) {
                try {
                    String dependencyVersion = (String) Reflection.getStaticField(dependency, "FRAMEWORK_VERSION");
                    MRGSLog.vp(
                            "MRGSDependenciesChecker checking " + dependency
                                    + " has version: " + dependencyVersion
                                    + " Framework version: " + frameworkVersion
                    );
                    // Classes that are absent are skipped, and a null version is accepted, so
                    // either case still counts as compatible.
                    if (dependencyVersion != null && !dependencyVersion.equals(frameworkVersion)) {
                        return false;
                    }
                } catch (Exception e) {
                    MRGSLog.error("Error comparing MRGService version", e);
                    return false;
                }
            }
        }
        return true;
    }

}
