#!/usr/bin/env bash
# Builds the app, starts the stand-in server and runs the app in Robolectric from its launcher
# activity (io.miao.ydchat.AppLauncher): each screen's texts are printed, PNGs go to target/screens.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${STANDIN_PORT:-8765}
mvn -q -B test-compile
MAVEN_OPTS="${MAVEN_OPTS:-} -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote" mvn -q -B org.codehaus.mojo:exec-maven-plugin:3.1.0:java -Dexec.mainClass=org.junit.runner.JUnitCore \
  -Dexec.args=io.miao.ydchat.AppLauncher -Dexec.classpathScope=test \
  -Drobolectric.usePreinstrumentedJars=false -Dydchat.server=http://127.0.0.1:$PORT "$@"
