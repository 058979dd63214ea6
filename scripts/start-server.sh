#!/usr/bin/env bash
# Starts the stand-in backend server alone (port: STANDIN_PORT, default 8765) until killed.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile
mvn -q -B org.codehaus.mojo:exec-maven-plugin:3.1.0:java -Dexec.mainClass=standin.server.StandInServer \
  -Dexec.classpathScope=test -Dstandin.port="${STANDIN_PORT:-8765}" "$@"
