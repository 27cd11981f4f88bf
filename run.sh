#!/usr/bin/env bash
# Starts the app as its users do, with Robolectric as the device and the stand-ins of stubs/ (see
# stubs/AppRun.kt). Steps, played in order: link:URI  tap:TEXT  type:LABEL=TEXT  back
# Example: ./run.sh "tap:Sign in with Google" "type:Name=Lena" "tap:Start learning"
set -euo pipefail
cd "$(dirname "$0")"
steps=$(printf '%s\n' "$@")
mvn -B -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false -Drun.steps="$steps" \
  -Dsurefire.useFile=false -DtrimStackTrace=true
