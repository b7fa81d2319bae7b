// Stand-in for the AdMob mediation adapter, which no registry here serves: only names the network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
