package com.galbetix.eleventh.utils;

// The Placement ID is required to request an ad.
public interface PlacementId {
      long YOUR_PLACEMENT_ID = 0L;
}
