/*
 * Builds a list of sample match records for display, filling each field from the loop index.
 * getImage picks one of three logo addresses for each team from that index. The record type is
 * Serializable, so a list can be put into a Bundle or Intent.
 */
package com.bravoto.betting.core.dummy;

import java.io.Serializable;
import java.util.ArrayList;

public class DummyObjects {

    public static class DummyProfile implements Serializable {
        public String firstTeamImage,firstTeamName,secondTeamImage,secondTeamName,gameLeague,gamePrediction;
        public String gameDate,gameType,gamePref;
        public int gameCode,firstTeamScore,secondTeamScore;
    }

    public final static String dummyAvatar = "https://www.extraloob.com/forums/attachments/fft16_mf162481-jpe.30910/";

    public static ArrayList<DummyObjects.DummyProfile> dummyProfiles() {
        ArrayList<DummyObjects.DummyProfile> dummyProfiles = new ArrayList<>();
        // Runs for i = 1 to 19, so the list holds 19 entries.
        for (int i=1;i<20;i++) {
            // DummyProfile is a static nested class, so it holds no enclosing instance and
            // serializes alone.
            DummyObjects.DummyProfile dummyProfile = new DummyObjects.DummyProfile();
            dummyProfile.firstTeamImage = getImage(i);
            dummyProfile.firstTeamName = "Team "+i;
            // The second team uses index i+1, so it usually gets a different logo from the first
            // team. For example, i=1 gives the first logo and index 2 gives the third.
            dummyProfile.secondTeamImage = getImage(i+1);
            // This is string concatenation, not addition: i=2 gives "Team 21".
            dummyProfile.secondTeamName = "Team "+i+"1";
            dummyProfile.gameLeague = "League "+i;
            dummyProfile.gamePrediction = "Total Above "+i;
            dummyProfile.gameDate = "21:45 07/05/2019";
            dummyProfile.gameType = "Football";
            // The code is derived from the index: i=3 gives 300 + 8 = 308.
            dummyProfile.gameCode = (i*100)+(i+5);
            dummyProfile.gamePref = "TEK_MAC";
            dummyProfile.firstTeamScore = i;
            dummyProfile.secondTeamScore = i+1;

            dummyProfiles.add(dummyProfile);
        }
        return dummyProfiles;
    }

    private static String getImage(int index) {
        String image;
        // The mod-3 test comes first. Indexes 1, 4 and 7 take the first logo, other odd indexes
        // such as 3 and 5 take the second, and the rest, such as 2 and 6, take the third.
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
