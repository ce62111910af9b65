#!/bin/bash
# The start: builds the whole project (tests skipped) and starts the desktop program,
# i.e. the workbench of the host stand-in with the ABT plug-in, assembled in runtime/target/eclipse.
# Without a screen (no DISPLAY) it runs under xvfb-run -a.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q install -DskipTests
if [ -n "${DISPLAY:-}" ]; then
  exec runtime/target/eclipse/abt.sh "$@"
else
  exec xvfb-run -a runtime/target/eclipse/abt.sh "$@"
fi
