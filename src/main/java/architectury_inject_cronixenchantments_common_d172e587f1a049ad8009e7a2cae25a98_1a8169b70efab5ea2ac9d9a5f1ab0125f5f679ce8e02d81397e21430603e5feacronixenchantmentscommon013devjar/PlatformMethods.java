/*
 * Returns the fixed platform name "neoforge" from a single static method that holds no state.
 */
package architectury_inject_cronixenchantments_common_d172e587f1a049ad8009e7a2cae25a98_1a8169b70efab5ea2ac9d9a5f1ab0125f5f679ce8e02d81397e21430603e5feacronixenchantmentscommon013devjar;

public final class PlatformMethods {
    
    
    public static String getCurrentTarget() {
        return "neoforge";
    }
    
}
