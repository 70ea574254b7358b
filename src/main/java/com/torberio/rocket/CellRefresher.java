/*
 * Runnable that calls checkElapsed on the stage cell it was given, each time it runs.
 */
package com.torberio.rocket;

class CellRefresher implements Runnable {
  final StageCell cell;

  CellRefresher (final StageCell stageCell)
  {
    cell = stageCell;
  }

  @Override
  public void run() {
    cell.checkElapsed();
  }
}
