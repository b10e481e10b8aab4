package com.novell.service.file.nw;

/**
 * Stand-in for the volume information of the server's file-system API (not on these machines):
 * the figures of one mounted volume, as the file-system naming provider hands them out.
 */
public class VolumeInformation
{
  private String volName;
  private String dsName;
  private int sectorsPerCluster;
  private int sectorSize;
  private int volSizeInClusters;
  private int freeClusters;
  private int subAllocFreeableClusters;
  private int freeableLimboSectors;

  public VolumeInformation( String volName, String dsName, int sectorsPerCluster, int sectorSize,
    int volSizeInClusters, int freeClusters, int subAllocFreeableClusters, int freeableLimboSectors )
  {
    this.volName = volName;
    this.dsName = dsName;
    this.sectorsPerCluster = sectorsPerCluster;
    this.sectorSize = sectorSize;
    this.volSizeInClusters = volSizeInClusters;
    this.freeClusters = freeClusters;
    this.subAllocFreeableClusters = subAllocFreeableClusters;
    this.freeableLimboSectors = freeableLimboSectors;
  }

  public String getVolName()
  {
    return volName;
  }

  /**
   * DN of the volume's directory object, e.g. "FS1_SYS.sample"; "" when it has none.
   */
  public String getDirectoryServicesName()
  {
    return dsName;
  }

  public int getSectorsPerCluster()
  {
    return sectorsPerCluster;
  }

  /**
   * Bytes per sector.
   */
  public int getSectorSize()
  {
    return sectorSize;
  }

  public int getVolSizeInClusters()
  {
    return volSizeInClusters;
  }

  public int getFreeClusters()
  {
    return freeClusters;
  }

  public int getSubAllocFreeableClusters()
  {
    return subAllocFreeableClusters;
  }

  /**
   * Sectors of deleted files that can be freed.
   */
  public int getFreeableLimboSectors()
  {
    return freeableLimboSectors;
  }
}
