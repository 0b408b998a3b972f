package com.eldalia.microcaching.internal;

import java.util.List;

final class GeoLocation {

  /**
   * 0,0 is also what a session keeps when no location fix is found.
   */
  GeoLocation() {
    mLatitude = 0f;
    mLongitude = 0f;
  }

  public GeoLocation(final float latitude, final float longitude) {
    mLatitude = latitude;
    mLongitude = longitude;
  }

  public float mLatitude;
  public float mLongitude;

  /**
   * Calculate the distance between two locations.
   *
   * This uses the Haversine formula with the radius of the earth fixed as 6371 kilometers.
   *
   * @param location1 first location
   * @param location2 second location
   *
   * @return distance between two locations
   */
  public static float distanceBetweenLocations(final GeoLocation location1, final GeoLocation location2) {
    // Takes coordinates in degrees and returns kilometres. For example, two points one degree of
    // latitude apart give 6371 × π / 180 ≈ 111.2.
    final double dLat = deg2rad(location2.mLatitude - location1.mLatitude);
    final double dLon = deg2rad(location2.mLongitude - location1.mLongitude);
    final double lat1 = deg2rad(location1.mLatitude);
    final double lat2 = deg2rad(location2.mLatitude);

    final double a = (Math.sin(dLat / 2) * Math.sin(dLat / 2)) + (Math.sin(dLon / 2) * Math.sin(dLon / 2)
        * Math.cos(lat1) * Math.cos(lat2));
    final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    final float d = (float) (6371 * c);

    return d;
  }

  /**
   * Calculate the centroid of a collection of locations.
   *
   * <p>Instead of simply taking the average of the locations, this
   * function converts the locations to Cartesian coordinate and takes
   * the average of those coordinates.  This is done because a simple
   * average may produce incorrect values if the locations are spread
   * out over a large area.
   *
   * @param locations locations
   *
   * @return centroid for the locations
   */
  public static GeoLocation computeCentroid(final List<GeoLocation> locations) {
    // An empty list makes the divisions below 0.0 / 0, so both coordinates of the result become
    // NaN.
    final int total = locations.size();

    double X = 0.0;
    double Y = 0.0;
    double Z = 0.0;

    for (final GeoLocation i : locations) {
      final double lat = deg2rad(i.mLatitude);
      final double lon = deg2rad(i.mLongitude);

      final double x = Math.cos(lat) * Math.cos(lon);
      final double y = Math.cos(lat) * Math.sin(lon);
      final double z = Math.sin(lat);

      X += x;
      Y += y;
      Z += z;
    }

    X /= total;
    Y /= total;
    Z /= total;

    final double finalLon = Math.atan2(Y, X);
    final double Hyp = Math.sqrt(X * X + Y * Y);
    final double finalLat = Math.atan2(Z, Hyp);

    final GeoLocation centroid = new GeoLocation((float) rad2deg(finalLat), (float) rad2deg(finalLon));

    return centroid;
  }

  /**
   * Calculates the bounding coordinates for a circle given a center coordinates
   * and a radius in all directions.
   *
   * Derives the coordinates on a great-sphere circle using the Haversine Formula.
   *
   * @param location a coordinate system
   * @param distance the distance in kilometers
   *
   * @return {@link GeoLocation}[]. [0] corresponds to SW coordinates
   * [1] corresponds to NE coordinates
   */
  public static GeoLocation[] boundingCoordinates(final GeoLocation location, final double distance) {
    if (distance < 0) {
      throw new IllegalArgumentException();
    }

    // angular distance in radians on a great circle
    final double angularDistance = (distance / 6371);

    // The angular distance is kilometres divided by the earth radius: 111.2 km ≈ 0.0175 rad, about
    // one degree.
    final double radLat = deg2rad(location.mLatitude);
    final double radLon = deg2rad(location.mLongitude);

    double minLat = radLat - angularDistance;
    double maxLat = radLat + angularDistance;

    double minLon;
    double maxLon;
    // Use a simple method unless a pole falls within the distance
    if (minLat > -Math.PI / 2 && maxLat < Math.PI / 2) {
      // Reached only when lat ± angular distance stays strictly between the poles. That keeps
      // sin(angularDistance) below cos(radLat), so the asin argument stays under 1.
      final double deltaLon = Math.asin(Math.sin(angularDistance) / Math.cos(radLat));

      minLon = radLon - deltaLon;
      // After wrapping past ±180 degrees, minLon can be greater than maxLon. Such a box crosses
      // the antimeridian and must be read that way.
      if (minLon < -Math.PI) {
        minLon += 2d * Math.PI;
      }

      maxLon = radLon + deltaLon;
      if (maxLon > Math.PI) {
        maxLon -= 2d * Math.PI;
      }
    } else {
      // A pole is contained in the distance
      minLat = Math.max(minLat, -Math.PI / 2);
      maxLat = Math.min(maxLat, Math.PI / 2);
      // With a pole inside the circle, every longitude is covered.
      minLon = -Math.PI;
      maxLon = Math.PI;
    }

    // The coordinates are narrowed to float on return.
    return new GeoLocation[] {
        new GeoLocation((float) rad2deg(minLat), (float) rad2deg(minLon)),
        new GeoLocation((float) rad2deg(maxLat), (float) rad2deg(maxLon)) };
  }

  /*
   * Helper functions to convert between radians and decimal degrees.
   */

  private static double deg2rad(final double deg) {
    return (deg * Math.PI / 180.0);
  }

  private static double rad2deg(final double rad) {
    return (rad * 180.0 / Math.PI);
  }
}
