/*
 * Builds a short list of sample package records, each holding a title, description and price text
 * made from the loop index. The record type is Serializable, so the list can be passed between
 * screens.
 */
package com.bravoto.betting.core.dummy;

import java.io.Serializable;
import java.util.ArrayList;

public class DummyPackages {

    public static class DummyProfile implements Serializable {
        public String title,desc,price;
    }

    public final static String dummyAvatar = "https://www.extraloob.com/forums/attachments/fft16_mf162481-jpe.30910/";

    public static ArrayList<DummyPackages.DummyProfile> dummyPackages() {
        ArrayList<DummyPackages.DummyProfile> dummyProfiles = new ArrayList<>();
        // Runs for i = 1 and 2, so the list holds two entries.
        for (int i=1;i<3;i++) {
            // DummyProfile is a static nested class, so it serializes without an enclosing instance.
            DummyPackages.DummyProfile dummyProfile = new DummyPackages.DummyProfile();
            dummyProfile.title = "Package Title "+i;
            // The index is concatenated, not added: i=2 gives "Package Description 21".
            dummyProfile.desc = "Package Description "+i+"1";
            // The price is built the same way: i=2 gives "₺210".
            dummyProfile.price = "₺"+i+"10";

            dummyProfiles.add(dummyProfile);
        }
        return dummyProfiles;
    }

    private static String getImage(int index) {
        String image;
        // The mod-3 test takes precedence: index 4 takes the first address, 5 the second and 6 the
        // third.
        if (index%3==1) {
            image = "https://upload.wikimedia.org/wikipedia/tr/8/89/Kar%C5%9F%C4%B1yaka_Spor_Kul%C3%BCb%C3%BC_%28logo%29.png";
        } else if (index%2==1) {
            image = "https://www.stickpng.com/assets/images/584a9b3bb080d7616d298777.png";
        } else {
            image = "http://www.futbollogo.com/resimler/logolar/tokatspor.png";
        }
        return image;
    }
}
