/*
 * Returns true when a device model string contains any one of three model codes, in any case and
 * at any position; null or any other string gives false.
 */
package unnamed;

class DeviceModelChecker extends ScreenCanvas {

    public boolean isSupported(String model) {
        if(model != null) {
            if(model.toLowerCase().indexOf("p990") > -1) {
                return true;
            } else if(model.toLowerCase().indexOf("m600") > -1) {
                return true;
            } else if(model.toLowerCase().indexOf("w950") > -1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
